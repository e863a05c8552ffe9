package eldanex.gui;

/**
 * How the scan panel lets a query run: a plain collection scan or with an index hint.
 */
enum ScanMode {
	COLLECTION_SCAN,
	INDEX_HINT
}
