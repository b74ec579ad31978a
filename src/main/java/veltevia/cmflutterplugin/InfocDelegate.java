package veltevia.cmflutterplugin;

/**
 * What the app gives the report library: the table definitions, the public data and the hook run
 * before each scheduled report.
 */
public interface InfocDelegate {
    /** Path in the app's assets of the table definitions. */
    String getKfmtPath();

    /** "k=v&k=v" for the public table. */
    String getPublicData();

    void onReportActive();
}
