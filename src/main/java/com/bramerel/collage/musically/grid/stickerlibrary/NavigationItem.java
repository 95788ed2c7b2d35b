/*
 * Plain holder for one drawer entry that NavigationAdapter reads; selected starts false, so every
 * entry starts in normal type.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * A drawer entry: a sticker group's name and icon. Selected entries stand out.
 */
public class NavigationItem {
    public String name;
    public int iconId;
    public int id;
    public boolean selected;

    public NavigationItem(String name, int iconId, int id) {
        this.name = name;
        this.iconId = iconId;
        this.id = id;
    }
}
