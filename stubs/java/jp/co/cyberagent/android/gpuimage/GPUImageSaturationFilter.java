/* Stand-in for GPUImage's filter of this name (see GPUImage.java). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    public GPUImageSaturationFilter() {
    }

    public GPUImageSaturationFilter(float value) {
    }
}
