// Stand-in for the support RenderScript's intrinsic blur, which no package registry serves: a
// separable Gaussian blur (sigma = 0.4 * radius + 0.6, edges clamped) on premultiplied pixels.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur() {
    }

    /**
     * The element argument is ignored here, so any element is accepted. The real create rejects
     * elements other than U8 and U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    public void setRadius(float radius) {
        // This stub throws IllegalArgumentException; the real setRadius throws RenderScript's
        // RSIllegalArgumentException, which is not an IllegalArgumentException.
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void forEach(Allocation aout) {
        int w = input.type.x;
        int h = input.type.y;
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }

        // Channels a, r, g, b, with r, g, b premultiplied by alpha.
        float[][] src = new float[4][w * h];
        for (int p = 0; p < w * h; p++) {
            int c = input.pixels[p];
            float a = (c >>> 24) / 255f;
            src[0][p] = c >>> 24;
            src[1][p] = ((c >> 16) & 0xff) * a;
            src[2][p] = ((c >> 8) & 0xff) * a;
            src[3][p] = (c & 0xff) * a;
        }

        float[][] tmp = new float[4][w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int ch = 0; ch < 4; ch++) {
                    float v = 0;
                    for (int k = -r; k <= r; k++) {
                        int xx = Math.min(w - 1, Math.max(0, x + k));
                        v += kernel[k + r] * src[ch][y * w + xx];
                    }
                    tmp[ch][y * w + x] = v;
                }
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                for (int ch = 0; ch < 4; ch++) {
                    float v = 0;
                    for (int k = -r; k <= r; k++) {
                        int yy = Math.min(h - 1, Math.max(0, y + k));
                        v += kernel[k + r] * tmp[ch][yy * w + x];
                    }
                    src[ch][y * w + x] = v;
                }
            }
        }

        for (int p = 0; p < w * h; p++) {
            int a = Math.min(255, Math.round(src[0][p]));
            float un = a == 0 ? 0 : 255f / a;
            aout.pixels[p] = (a << 24) | (clamp(src[1][p], un) << 16) | (clamp(src[2][p], un) << 8) | clamp(src[3][p], un);
        }
    }

    /**
     * This is empty here, while the real destroy releases the script's resources.
     */
    public void destroy() {
    }

    private static int clamp(float premultiplied, float un) {
        return Math.min(255, Math.max(0, Math.round(premultiplied * un)));
    }
}
