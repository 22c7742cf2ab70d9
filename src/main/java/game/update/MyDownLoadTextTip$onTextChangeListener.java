package game.update;

/**
 * The type of DRemberValue.listener.
 */
public interface MyDownLoadTextTip$onTextChangeListener {
}
