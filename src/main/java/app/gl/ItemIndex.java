package app.gl;

public class ItemIndex {
    public int index;
    public boolean enabled;

    public ItemIndex (int t) {
        index = t;
        enabled = true;
    }

    /**
     * Equality depends only on index; the enabled flag is ignored.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ItemIndex)) return false;
        ItemIndex idx = (ItemIndex)o;
        return index == idx.index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
