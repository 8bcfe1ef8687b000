// Replacement for the welcome library's BasicPage: an image, a title and a description.
package com.stephentuso.welcome;

public class BasicPage {
    final int drawableRes;
    final String title;
    final String description;

    public BasicPage(int drawableRes, String title, String description) {
        this.drawableRes = drawableRes;
        this.title = title;
        this.description = description;
    }
}
