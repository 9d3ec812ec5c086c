package app.gl;

public class ItemIndex {
    public int textureIndex;
    public boolean alive;

    public ItemIndex (int t) {
        textureIndex = t;
        alive = true;
    }

    /**
     * Equality depends only on textureIndex; the alive flag is ignored.
     */
    public boolean equals(Object o) {
        ItemIndex idx = (ItemIndex)o;
        return textureIndex == idx.textureIndex;
    }
}
