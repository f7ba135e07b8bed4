/*
 * Models a named tag whose equality and hash depend only on the name, so hash sets and maps treat
 * same-named tags as one.
 */
package com.gj.basemodule.model;

import java.util.Objects;

/**
 * 标签：个性标签、兴趣标签；同名即同一标签
 */
public class Tag {
    public String name;

    @Override
    public boolean equals(Object o) {
        // Two tags with null names are equal, because Objects.equals treats two nulls as equal.
        return o instanceof Tag && Objects.equals(name, ((Tag) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
