package unnamed;

public interface SelectionListener {
    // "" clears the selection.
    void updateSelection(String path);

    void showFolder(String folder);
}
