package unnamed;

import com.newland.mtype.module.common.pin.PinManageType;

/** The key settings of the card reader. */
final class KeyConstants {

    private KeyConstants() {
    }

    static final class KeyData {

        /** the PIN key scheme of the reader */
        static PinManageType value = PinManageType.DUKPT;
    }
}
