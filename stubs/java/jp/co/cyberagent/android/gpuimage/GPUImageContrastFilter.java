/* Stand-in for GPUImage's filter of this name (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    public GPUImageContrastFilter() {
    }

    public GPUImageContrastFilter(float value) {
    }
}
