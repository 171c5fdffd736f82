package com.melvavio.neofp.transform;

/**
 * A message layout read by Factories from a URI; it is a Decoder, an Encoder or both. The layout
 * file is a properties text, one line per transaction code: <code>T001=name:10,amount:8</code>
 * (field name and length in UTF-8 bytes); an optional <code>head</code> line lists the fields that
 * come first in every message, e.g. <code>head=TransCode:6</code>.
 */
public interface Element {

}
