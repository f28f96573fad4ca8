/* Stand-in for GPUImage's levels filter (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLevelsFilter extends GPUImageFilter {
    public void setMin(float min, float mid, float max) {
    }
}
