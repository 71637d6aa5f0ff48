/*
 * Holds one sub-subcategory together with the ids and names of its parent subcategory and category
 * plus a color string, all set by the constructor and only read afterwards. SubCategoryAdapter
 * reads every field to color a card and fill the extras of the detail screen it opens.
 */
package app.model;

public class SubCategoryItem {

    String subSubcategoryId, categoryId, subcategoryId, subSubcategoryName, color, subcategoryName, categoryName;

    /**
     * The last two parameters come as category name and then subcategory name, the reverse of the
     * field order, so callers must pass them in this order or the names swap silently.
     */
    public SubCategoryItem(String subSubcategoryId, String categoryId, String subcategoryId, String subSubcategoryName, String color, String categoryName, String subcategoryName) {
        this.subSubcategoryId = subSubcategoryId;
        this.categoryId = categoryId;
        this.subcategoryId = subcategoryId;
        this.subSubcategoryName = subSubcategoryName;
        this.color = color;
        this.subcategoryName = subcategoryName;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getColor() {
        return color;
    }

    public String getSubSubcategoryId() {
        return subSubcategoryId;
    }

    public String getSubSubcategoryName() {
        return subSubcategoryName;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }
}
