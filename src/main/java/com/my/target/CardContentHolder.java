package com.my.target;

import android.view.View;

/** The view a card is shown in. */
public interface CardContentHolder {
    View getView();
}
