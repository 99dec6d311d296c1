package com.brinedor.starcamera;

/**
 * Where a filter chosen in the gallery goes: back to the caller (FINISH, EDIT) or into the camera.
 */
public enum FilterUseGoState {
    FINISH,
    EDIT,
    CAMERA;

    /**
     * Reads the "FromGoUse" extra by name, in any case. A missing or unknown name gives CAMERA.
     */
    public static FilterUseGoState getStateWithStr(String str) {
        for (FilterUseGoState state : values()) {
            if (state.name().equalsIgnoreCase(str)) {
                return state;
            }
        }
        return CAMERA;
    }
}
