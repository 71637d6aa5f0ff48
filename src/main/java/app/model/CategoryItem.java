/*
 * Holds one subcategory together with its parent category's id and name and a color string, all
 * set once by the constructor and read back through getters, for example by SubCategoryListAdapter
 * when it draws and routes a card.
 */
package app.model;

public class CategoryItem {
    String subcategoryId, categoryId, subcategoryName, color, categoryName;

    /**
     * Parameter order is subcategory id, category id, subcategory name, color, category name, and
     * each value is stored as given, with no null or format check.
     */
    public CategoryItem(String subcategoryId, String categoryId, String subcategoryName, String color, String categoryName) {
        this.subcategoryId = subcategoryId;
        this.categoryId = categoryId;
        this.subcategoryName = subcategoryName;
        this.color = color;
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

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }
}
