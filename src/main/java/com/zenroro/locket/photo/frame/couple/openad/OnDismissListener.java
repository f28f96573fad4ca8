package com.zenroro.locket.photo.frame.couple.openad;

/**
 * Told when the app-open ad is over, whether it was shown and closed or could not be shown.
 */
public interface OnDismissListener {
    void onDismiss();
}
