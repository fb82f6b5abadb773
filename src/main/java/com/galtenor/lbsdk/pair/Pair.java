/*
 * Immutable holder for two values, built only through the static factory. Equality and hashing
 * compare both values field by field and treat two nulls as equal, so pairs behave consistently as
 * map keys or set members.
 */
package com.galtenor.lbsdk.pair;

public final class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<A, B>(first, second);
    }

    public A getFirst() {
        return this.first;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison rather than instanceof; since the class is final, this only
        // rejects objects of other types.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // The cast cannot check the type arguments because they are erased, so pairs with
        // different declared parameters compare by their values alone.
        Pair<A, B> other = (Pair<A, B>) obj;
        if (first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!first.equals(other.first)) {
            return false;
        }
        if (second == null) {
            if (other.second != null) {
                return false;
            }
        } else if (!second.equals(other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null value contributes 0; for example, a null first and a second hashing to 5 give
        // 31*(31*1+0)+5 = 966.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "first = " + first + " , second = " + second;
    }

}
