/*
 * Two outcomes of a save prompt: save and continue, or discard and continue.
 */
package app.tasks.ui;

public enum SaveChoice {
    SaveAndContinue,
    DiscardAndContinue
}
