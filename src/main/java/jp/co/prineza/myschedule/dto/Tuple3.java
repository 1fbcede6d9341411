/*
 * Immutable holder of three values of any types, read through public final fields.
 */
package jp.co.prineza.myschedule.dto;

/**
 * 3つの値の組。
 */
public class Tuple3<A, B, C> {

    public final A first;
    public final B second;
    public final C third;

    public Tuple3(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
