package app.model;

/**
 * One home dashboard category. color must be a string Color.parseColor accepts; status is not kept.
 */
public class DashboardItem {
    String categoryId, categoryName, color, image;

    public DashboardItem(String categoryId, String categoryName, String color, String image, String status) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.color = color;
        this.image = image;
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

    public String getImage() {
        return image;
    }
}
