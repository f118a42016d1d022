package net.renrelio.catalyst.util

/** Packs a chunk section position into a single long. */
object ChunkPosUtil {
    fun packPos(x: Int, y: Int, z: Int): Long {
        // x takes bits 0-21, y bits 22-33, z bits 34-55; bits above each field's width are
        // dropped.
        return (x.toLong() and 0x3FFFFF) or
                ((y.toLong() and 0xFFF) shl 22) or
                ((z.toLong() and 0x3FFFFF) shl 34)
    }

    fun packChunkPos(x: Int, z: Int): Long {
        // Masking to 32 bits keeps a negative x from sign-extending into z's half.
        return (x.toLong() and 0xFFFFFFFFL) or ((z.toLong() and 0xFFFFFFFFL) shl 32)
    }

    // Inverses of packPos: each field is shifted to the top, then back down to sign-extend it.
    fun unpackX(key: Long): Int = ((key shl 42) shr 42).toInt()
    fun unpackY(key: Long): Int = ((key shl 30) shr 52).toInt()
    fun unpackZ(key: Long): Int = ((key shl 8) shr 42).toInt()
}
