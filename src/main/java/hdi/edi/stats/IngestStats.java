package hdi.edi.stats;

/** Statistics of ingesting a file (placeholder: nothing is ingested in this library). */
public class IngestStats {
}
