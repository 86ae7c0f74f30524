/*
 * A serializable book and chapter pair that marks a position in a help document.
 */
package com.altevia.icjl.tanachbible.help;

import java.io.Serializable;

public final class Locus implements Serializable {
    public int  book;
    public int  chapter;
}
