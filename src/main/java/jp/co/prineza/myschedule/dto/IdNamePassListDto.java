/*
 * Adds a password and an array of related ids to the id and name pair.
 */
package jp.co.prineza.myschedule.dto;

/**
 * 学会ID、学会名、パスワードと所属学会IDの一覧。
 */
public class IdNamePassListDto extends IdNameDto {

    private final String password;
    private final int[] shozokuGakkaiIds;

    public IdNamePassListDto(int id, String name, String password, int[] shozokuGakkaiIds) {
        super(id, name);
        this.password = password;
        this.shozokuGakkaiIds = shozokuGakkaiIds;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Returns the array held since construction, so any change to its elements is seen by every
     * holder.
     */
    public int[] getShozokuGakkaiIds() {
        return this.shozokuGakkaiIds;
    }
}
