/*
 * Immutable pair of the label that MainMenuAdapter shows and a value string, both fixed at
 * construction.
 */
package com.jaldaren.payment.main.model;

/**
 * 菜单项：显示的名字和要打开的Activity类名。
 */
public class MenuModel {
    private final String name;
    private final String value;

    public MenuModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
