// Stand-in for the support RenderScript's element type, which no package registry serves: only
// the 4 x 8-bit (RGBA) element is used.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
