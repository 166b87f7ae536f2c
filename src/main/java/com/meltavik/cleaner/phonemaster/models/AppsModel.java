/*
 * Mutable record for one installed app as a list entry: package name, label, icon, size and
 * category, plus two separate boolean flags, selected and checked, that both start false. Every
 * field is public, so callers may use the fields directly or go through the getters and setters,
 * which only read or write the matching field.
 */
package com.meltavik.cleaner.phonemaster.models;

import android.graphics.drawable.Drawable;

public class AppsModel {

    public String packageName;
    public String appName;
    public Drawable icon;
    public boolean selected = false;
    public int size;
    /** Position of the entry in its source list; DeleteAppsAdapter records it for a selection. */
    public int index;

    /**
     * Writes only the checked flag; the selected flag is separate and changes only through
     * setSelected.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Declared after its setter, which Java allows because methods may refer to any field of the
     * class.
     */
    public boolean checked = false ;
    public String category;

    public Drawable getIcon() {
        return icon;
    }

    public int getSize() {
        return size;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected(){
        return selected;
    }

    public String getCategory(){
        return category;
    }

    public boolean isChecked(){
        return checked;
    }


    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategory(String category){
        this.category = category;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
