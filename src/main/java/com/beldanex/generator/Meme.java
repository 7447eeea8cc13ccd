/*
 * Plain record of a meme; ImageAdapterBack reads only its ruta field.
 */
package com.beldanex.generator;

public class Meme {

    public String idmeme;
    public String titulo;
    public String meme;
    public String ruta;

}
