// Stand-in for the FancyGifDialog library's FancyGifDialogListener (not served by any registry).
package com.shashank.sony.fancygifdialoglib;

public interface FancyGifDialogListener {
    void OnClick();
}
