/* Stand-in for GPUImage's filter base class (see GPUImage.java): it holds no shader. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
