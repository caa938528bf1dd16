/**
 * A drop-down list of a view.
 */
public class DropDownListP extends IButtonP {
}
