/*
 * Holds the arc and line handlers a shape builder draws with, each slot defaulting to a shared
 * handler instance; only the custom line can be replaced.
 */
package pgsdk.shape;

public class SegmentHandlers{
    
    /**
     * Stores the handler as given, null included, so getCustomLine returns whatever was last set.
     */
    public void setCustomLine(LineHandler customLine) {
        this.customLine = customLine;
    }
    
    private static final ArcHandler NOOP_ARC = new ArcHandler();
    
    /**
     * Shared by every default line slot; it draws a horizontal line, while the default arc handler
     * adds nothing.
     */
    private static final LineHandler NOOP_LINE = new LineHandler();
    
    private ArcHandler arcA = NOOP_ARC;
    
    private ArcHandler arcB = NOOP_ARC;
    
    private ArcHandler arcC = NOOP_ARC;
    
    private ArcHandler arcD = NOOP_ARC;
    
    private LineHandler lineA = NOOP_LINE;
    
    private LineHandler lineB = NOOP_LINE;
    
    private LineHandler lineC = NOOP_LINE;
    
    private LineHandler customLine = NOOP_LINE;
    
    public LineHandler getLineA() {
        return lineA;
    }
    
    public LineHandler getLineB() {
        return lineB;
    }
    
    public LineHandler getLineC() {
        return lineC;
    }
    
    public LineHandler getCustomLine() {
        return customLine;
    }
    
    
    public ArcHandler getArcA() {
        return arcA;
    }
    
    public ArcHandler getArcB() {
        return arcB;
    }
    
    public ArcHandler getArcC() {
        return arcC;
    }
    
    public ArcHandler getArcD() {
        return arcD;
    }
    
}
