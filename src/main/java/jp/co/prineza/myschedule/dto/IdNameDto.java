/*
 * Immutable pair of an integer id and a name, set at construction and extended by subclasses.
 */
package jp.co.prineza.myschedule.dto;

/**
 * IDと名称の組。
 */
public class IdNameDto {

    private final int id;
    private final String name;

    public IdNameDto(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
