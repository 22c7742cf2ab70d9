package game.update;

/**
 * Holds the type of DRemberValue.listener.
 */
public class MyDownLoadTextTip {
    /**
     * Declares no methods; it serves only as a listener type.
     */
    public interface onTextChangeListener {
    }
}
