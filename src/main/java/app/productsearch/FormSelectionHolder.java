/*
 * Keeps one shared selected form element and its layout, so code that picks a field can leave it
 * for other code to read later. getInstance creates the single instance on its first call, and
 * both values stay null until their setters run.
 */
package app.productsearch;

import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;

import form.ElementDefinition;

public class FormSelectionHolder {

  public  static FormSelectionHolder instance;
  ElementDefinition selectedField;
  XMWLinearLayout layout;
  public static FormSelectionHolder getInstance(){
      if(instance==null)
          instance=new FormSelectionHolder();

          return instance;
  }
    public ElementDefinition getSelectedField() {
        return selectedField;
    }

    public XMWLinearLayout getLayout() {
        return layout;
    }

    public void setSelectedField(ElementDefinition selectedField) {
        this.selectedField = selectedField;
    }

    public void setLayout(XMWLinearLayout layout) {
        this.layout = layout;
    }
}
