/*
 * Pins how the local database helper stores each kind of row. In single-row tables a second insert
 * overwrites, and in keyed tables a second insert with the same key either replaces or is refused.
 * User and dealer values are stored and deleted separately. Each test starts from an empty
 * database and writes its own rows.
 */
package com.galdetec.mijndealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import database.ArticleType;
import database.BannerType;
import database.CategoryList;
import database.ContentType;
import database.DatabaseHelper;
import database.OwnerType;
import database.SocialType;
import database.TemplateType;
import database.UserType;

import org.junit.Test;

public class DatabaseHelperTest extends AppTest {

	private DatabaseHelper db() {
		return MyApplication.getDatabase();
	}

	@Test
	public void singleRowTablesKeepTheLastValue() {
		OwnerType owner = new OwnerType();
		owner.name = "Eerste";
		db().InsertOwnerInfo(owner);
		owner.name = "Tweede";
		db().InsertOwnerInfo(owner);
		// Owner info holds one row, so the second insert replaces the first instead of adding.
		assertEquals("Tweede", db().GetOwnerInfo().name);

		db().InsertLogoName("a.png");
		db().InsertLogoName("b.png");
		assertEquals("b.png", db().GetLogoName());

		TemplateType template = new TemplateType();
		template.user_id = 5;
		template.text_color_application = "000000";
		db().InsertTemplateInfo(template);
		template.text_color_application = "ffffff";
		db().InsertTemplateInfo(template);
		// Template rows are kept per user id: user 5 keeps its last value, and user 6 has no row
		// until its own insert.
		assertEquals("ffffff", db().GetTemplateInfo(5).text_color_application);
		assertNull(db().GetTemplateInfo(6));
		template.user_id = 6;
		db().InsertTemplateInfo(template);
		assertEquals("ffffff", db().GetTemplateInfo(6).text_color_application);
	}

	@Test
	public void keyedRowsAreKeptReplacedOrRefused() {
		assertNull(db().GetBannerArray());
		BannerType banner = new BannerType();
		banner.banner_id = 1;
		banner.banner_name = "a.png";
		// InsertBanners returns 0 for a new banner id and 1 when the id exists; the existing row
		// is kept, so the name stays a.png.
		assertEquals(0, db().InsertBanners(banner));
		banner.banner_name = "b.png";
		assertEquals(1, db().InsertBanners(banner));
		assertEquals("a.png", db().GetBannerArray().get(0).banner_name);

		CategoryList item = new CategoryList();
		item.articalListId = 20;
		item.id = 2;
		item.title = "Oud";
		item.list_order = 2;
		db().InsertCategoryListItem(item);
		item.title = "Nieuw";
		db().InsertCategoryListItem(item);
		item.id = 1;
		item.list_order = 1;
		db().InsertCategoryListItem(item);
		item.articalListId = 21;
		db().InsertCategoryListItem(item);
		// Rows come back by list_order, so id 1 (order 1) comes before id 2. The second insert for
		// id 2 in list 20 was refused, which leaves its title "Oud".
		assertEquals(1, db().GetCategoryListById(20).get(0).id);
		assertEquals("Oud", db().GetCategoryListById(20).get(1).title);
		// Deleting list 20 leaves list 21, even though list 21 holds a row with the same item id.
		db().DeleteCategoryListId(20);
		assertEquals(0, db().GetCategoryListById(20).size());
		assertEquals(1, db().GetCategoryListById(21).size());

		ContentType page = new ContentType();
		page.articalId = 3;
		page.title = "Oud";
		db().InsertContentPage(page);
		page.title = "Nieuw";
		db().InsertContentPage(page);
		assertEquals("Nieuw", db().GetContentPageById(3).title);

		ArticleType article = new ArticleType();
		article.type = "pech";
		article.keyValue = 1;
		db().InsertArticleId(article);
		article.keyValue = 2;
		db().InsertArticleId(article);
		// Article ids are replaced per type, and an unknown type gives -1.
		assertEquals(2, db().GetArticleIdByType("pech"));
		assertEquals(-1, db().GetArticleIdByType("meer"));

		SocialType social = new SocialType();
		social.type = SocialType.FACEBOOK_APP_KEY;
		social.data = "eerste";
		db().InsertSocial(social);
		social.data = "tweede";
		db().InsertSocial(social);
		// Unlike article ids, social data keeps the first value stored for a type.
		assertEquals("eerste", db().GetSocialDataByType(SocialType.FACEBOOK_APP_KEY));
	}

	@Test
	public void userAndDealerRowsAreKeptApart() {
		assertNull(db().GetUserInfo());
		assertEquals(-1, db().GetDealerId());
		UserType user = new UserType();
		user._id = 101;
		user.name = "Jansen";
		db().InsertUserInfo(user);
		db().InsertDealerId(7);
		user._id = 102;
		db().InsertUserInfo(user);
		assertEquals(102, db().GetUserInfo()._id);
		assertEquals(7, db().GetDealerId());
		// Deleting the user leaves the dealer id, so the two are kept apart.
		db().DeleteUserId();
		assertNull(db().GetUserInfo());
		assertEquals(7, db().GetDealerId());
	}
}
