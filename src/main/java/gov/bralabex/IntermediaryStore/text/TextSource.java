/*
 * Declares one method, getText, for anything that supplies a String on request.
 */
package gov.bralabex.IntermediaryStore.text;

public interface TextSource {
    public String getText();
}
