package arc.file.matching.metadata;

public class ExTransformerNotFound extends Throwable {
}
