-- Stand-in for the app's PHP backend: the tables that Backend.java keeps in an in-memory H2 database.
CREATE TABLE users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    mobile VARCHAR(20) NOT NULL UNIQUE,
    name VARCHAR(100) DEFAULT '' NOT NULL,
    field_of_study VARCHAR(100) DEFAULT '' NOT NULL,
    section VARCHAR(100) DEFAULT '' NOT NULL,
    province VARCHAR(100) DEFAULT '' NOT NULL,
    isOwner INT DEFAULT 0 NOT NULL,
    isWriter INT DEFAULT 0 NOT NULL,
    completed INT DEFAULT 0 NOT NULL,
    verify_code VARCHAR(10),
    wallet INT DEFAULT 0 NOT NULL
);
-- mobile: the owner (writer) of the book, who gets its sales and payouts
CREATE TABLE books (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(200) NOT NULL,
    writer VARCHAR(100),
    print_year VARCHAR(10),
    edit_number VARCHAR(10),
    shabk VARCHAR(20) NOT NULL UNIQUE,
    isFree INT DEFAULT 0 NOT NULL,
    mobile VARCHAR(20)
);
CREATE TABLE seasons (
    id INT AUTO_INCREMENT PRIMARY KEY,
    book_id INT NOT NULL,
    title VARCHAR(200) NOT NULL
);
-- scratch codes printed in paid books
CREATE TABLE scratch_codes (
    code VARCHAR(40) PRIMARY KEY,
    book_id INT NOT NULL,
    used INT DEFAULT 0 NOT NULL
);
CREATE TABLE my_books (
    id INT AUTO_INCREMENT PRIMARY KEY,
    mobile VARCHAR(20) NOT NULL,
    user_name VARCHAR(100),
    book_id INT NOT NULL,
    code VARCHAR(40),
    shop_name VARCHAR(200),
    price INT,
    buy_date VARCHAR(20),
    province VARCHAR(100),
    section VARCHAR(100),
    field_of_study VARCHAR(100)
);
-- content items, found by their 7-character code (farvast); percent: the owner's share
CREATE TABLE contents (
    id INT AUTO_INCREMENT PRIMARY KEY,
    farvast CHAR(7) NOT NULL UNIQUE,
    book_id INT NOT NULL,
    title VARCHAR(200) NOT NULL,
    link VARCHAR(500),
    isFree INT DEFAULT 0 NOT NULL,
    price INT DEFAULT 0 NOT NULL,
    percent INT DEFAULT 0 NOT NULL
);
-- the scanned (encrypted) code of a content item, as checkFarvast saw it, for addPayment
CREATE TABLE scans (
    code VARCHAR(500) PRIMARY KEY,
    content_id INT NOT NULL
);
-- one row is both the user's purchase and the owner's sale
CREATE TABLE payments (
    id INT AUTO_INCREMENT PRIMARY KEY,
    content_id INT NOT NULL,
    user_mobile VARCHAR(20) NOT NULL,
    encrypted_code VARCHAR(500) NOT NULL,
    date VARCHAR(20),
    ref_id VARCHAR(50) DEFAULT '' NOT NULL,
    price INT NOT NULL,
    owner_portion INT DEFAULT 0 NOT NULL,
    manager_portion INT DEFAULT 0 NOT NULL
);
CREATE TABLE charges (
    id INT AUTO_INCREMENT PRIMARY KEY,
    mobile VARCHAR(20) NOT NULL,
    title VARCHAR(100) DEFAULT 'شارژ کیف پول' NOT NULL,
    date VARCHAR(20),
    ref_id VARCHAR(50),
    price INT NOT NULL
);
CREATE TABLE gifts (
    code VARCHAR(40) PRIMARY KEY,
    amount INT NOT NULL,
    used_by VARCHAR(20),
    used_date VARCHAR(20)
);
CREATE TABLE banners (
    id INT AUTO_INCREMENT PRIMARY KEY,
    image_link VARCHAR(500),
    link VARCHAR(500)
);
-- payouts to owners
CREATE TABLE checkouts (
    id INT AUTO_INCREMENT PRIMARY KEY,
    owner_mobile VARCHAR(20) NOT NULL,
    title VARCHAR(200),
    date VARCHAR(20),
    amount INT NOT NULL
);
CREATE TABLE questions (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shabak VARCHAR(20) NOT NULL,
    season_id INT NOT NULL,
    user_mobile VARCHAR(20) NOT NULL,
    content VARCHAR(4000) NOT NULL,
    link VARCHAR(500) DEFAULT '' NOT NULL,
    date VARCHAR(20)
);
CREATE TABLE visits (
    user_mobile VARCHAR(20) NOT NULL,
    post_id INT NOT NULL,
    PRIMARY KEY (user_mobile, post_id)
);
-- a reply quotes the answer by user_mobile (content); reply_user_mobile wrote reply_content
CREATE TABLE answers (
    id INT AUTO_INCREMENT PRIMARY KEY,
    convers_id INT NOT NULL,
    user_mobile VARCHAR(20),
    questioner_mobile VARCHAR(20),
    reply_user_mobile VARCHAR(20),
    content VARCHAR(4000),
    reply_content VARCHAR(4000) DEFAULT '' NOT NULL,
    link VARCHAR(500) DEFAULT '' NOT NULL,
    date VARCHAR(20)
);
CREATE TABLE likes (
    user_mobile VARCHAR(20) NOT NULL,
    post_id INT NOT NULL,
    PRIMARY KEY (user_mobile, post_id)
);
-- kind: comment or problem
CREATE TABLE messages (
    id INT AUTO_INCREMENT PRIMARY KEY,
    kind VARCHAR(10) NOT NULL,
    mobile VARCHAR(20),
    name VARCHAR(200),
    comment VARCHAR(4000),
    report VARCHAR(500),
    date VARCHAR(20)
);
