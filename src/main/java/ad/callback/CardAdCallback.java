package ad.callback;

/**
 * Events of the card placement.
 */
public class CardAdCallback extends AdListener {
}
