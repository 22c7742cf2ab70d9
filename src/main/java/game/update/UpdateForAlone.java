package game.update;

/**
 * The type of DRemberValue.alone.
 */
public class UpdateForAlone {
}
