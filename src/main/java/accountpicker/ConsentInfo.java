package accountpicker;

/** The consent that the account chooser hands on; the picker options carry none. */
public final class ConsentInfo {
}
