/* Stand-in for GPUImage's filter of this name (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    public GPUImageHueFilter() {
    }

    public GPUImageHueFilter(float value) {
    }
}
