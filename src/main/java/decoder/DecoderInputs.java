package decoder;

/** The inputs a decoder was set up with. */
public final class DecoderInputs {
}
