// Stand-in for Cloth Config's screen: its categories; saving is refused while an entry has an error.
package me.shedaniel.clothconfig2.gui;

import java.util.Collection;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, class_437 parent, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    public class_437 getParent() {
        return parent;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /** Gives each entry's value to its save consumer, then runs the saving runnable; false, saving nothing, while an entry has an error. */
    public boolean saveAll() {
        if (categories.stream().flatMap(category -> category.getEntries().stream()).anyMatch(entry -> entry.getError().isPresent())) {
            return false;
        }
        categories.forEach(category -> category.getEntries().forEach(entry -> entry.save()));
        savingRunnable.run();
        return true;
    }
}
