// Stand-in for the IOB Variant Loader's interface nordmods.iobvariantloader.util.ducks.VariantNameHelper, written for this project.
package nordmods.iobvariantloader.util.ducks;

/** The variant loader's "duck": a dragon that knows its variant name. */
public interface VariantNameHelper {
    String getVariantName();
}
