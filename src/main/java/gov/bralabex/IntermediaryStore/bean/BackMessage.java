/*
 * Wraps one boolean flag, fixed at construction and changeable later through setBack.
 */
package gov.bralabex.IntermediaryStore.bean;

public class BackMessage {

    private boolean isBack;
    public BackMessage(boolean isBack){
        this.isBack = isBack;
    }
    public boolean getBack() {
        return isBack;
    }
    public void setBack(boolean back) {
        this.isBack = back;
    }
}
