/*
 * Holds one song row: title, drawable id, url fragment and size.
 */
package com.weldaza.chhathpuja

data class SongItem( val title: String,
                     val imagePath:Int,
                     val url:String,
                     val size:Float)
