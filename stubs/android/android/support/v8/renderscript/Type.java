// Stand-in for the support RenderScript's allocation type, which no package registry serves: the
// width and height of a 2D allocation.
package android.support.v8.renderscript;

public class Type {

    final int x;
    final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
