package rating;

/**
 * What the user did with the rating dialog: confirm (rate now), cancel (not now) or back.
 */
public interface RatingActionListener {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
