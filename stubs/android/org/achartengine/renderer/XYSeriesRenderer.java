// Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer (library not on Maven Central).
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private float lineWidth = 1;

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}
}
