/*
 * Pairs two integers, title and hint, set by the constructor and changeable through setters;
 * neither is checked.
 */
package com.almeto.mod;

public class ModStudentBind {
    private int title;
    private int hint;

    public ModStudentBind(int title, int hint) {
        this.title = title;
        this.hint = hint;
    }

    public int getHint() {
        return hint;
    }

    public int getTitle() {
        return title;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
