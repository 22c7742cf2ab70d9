package com.orange.fantasy;

/**
 * One row of the cheat list: game variable index, its label and its current value.
 */
class VarItem {
    int index;
    String text;
    int value;

    @Override
    public String toString() {
        // Row label: 金币 with value 7 reads 金币：7.
        return text + "：" + value;
    }
}
