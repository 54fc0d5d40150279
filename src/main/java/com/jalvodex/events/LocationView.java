package com.jalvodex.events;

/** Shows a location's plan, the file in dataPath that extra "url" names, as PDFView shows a document. */
public class LocationView extends PDFView {
}
